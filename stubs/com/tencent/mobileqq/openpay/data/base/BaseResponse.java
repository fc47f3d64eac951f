// Stand-in for the QQ wallet open-pay SDK (com.tencent.mobileqq.openpay; billing is not rebuilt).
package com.tencent.mobileqq.openpay.data.base;

public class BaseResponse {
    /** 0 = success, -1 = cancelled by the user. */
    public int retCode;
}
