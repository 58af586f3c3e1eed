package com.gardevik.kkxz.service.purchase;

import com.gardevik.kkxz.service.base.BaseResponse;

/**
 * Response of the product list: the same shape as every other kkxz response.
 */
public class ProductResponse<T> extends BaseResponse<T> {
}
