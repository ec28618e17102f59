package com.baidu.netdisk.io.model.filesystem;

/**
 * One entry of the product_infos list; the reply carries no field that the app reads.
 */
public class ProductInfo {
}
