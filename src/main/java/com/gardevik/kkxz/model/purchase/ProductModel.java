package com.gardevik.kkxz.model.purchase;

/**
 * One product on sale, an element of the /rest/cCalc/product/onsell/ list.
 */
public class ProductModel {
}
