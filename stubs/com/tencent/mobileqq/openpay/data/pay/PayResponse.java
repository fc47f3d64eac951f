// Stand-in for the QQ wallet open-pay SDK (com.tencent.mobileqq.openpay; billing is not rebuilt).
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class PayResponse extends BaseResponse {
    /** The merchant's data, URL-encoded "key=value&..." pairs; set only for a paid order. */
    public String spData;

    public boolean isSuccess() {
        return retCode == 0;
    }
}
