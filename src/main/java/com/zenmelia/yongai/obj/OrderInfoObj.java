package com.zenmelia.yongai.obj;

import java.io.Serializable;

/**
 * order/confirm 与 order/docomment 的结果; its data is not read.
 */
public class OrderInfoObj implements Serializable {
}
