package com.zenmelia.yongai.obj;

import java.io.Serializable;

/**
 * 热门圈子 (HomeObj.quan); nothing reads its fields.
 */
public class HotObj implements Serializable {
}
