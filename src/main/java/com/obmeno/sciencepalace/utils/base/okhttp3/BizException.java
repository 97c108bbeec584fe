/*
 * An exception that carries an optional string error code beside its message. The code stays null
 * unless it is passed to the two-argument constructor or set through setCode.
 */
package com.obmeno.sciencepalace.utils.base.okhttp3;

import com.obmeno.sciencepalace.utils.base.MxBaseException;

class BizException extends MxBaseException {
    /**
     * 请求的错误码
     */
    private String mRequestCode;

    public BizException() {
        super();
    }

    public BizException(String detailMessage) {
        super(detailMessage);
    }

    public BizException(String requestCode, String detailMessage){
        super(detailMessage);
        this.mRequestCode = requestCode;
    }

    public String getCode() {
        return mRequestCode;
    }

    public void setCode(String requestCode) {
        this.mRequestCode = requestCode;
    }
}
