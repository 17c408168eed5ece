/*
 * Declares an empty class with no fields or methods; unlike the classes shown alongside it, it
 * does not implement Serializable.
 */
package com.zenmelia.yongai.obj;

public class UserRegObj {
}
