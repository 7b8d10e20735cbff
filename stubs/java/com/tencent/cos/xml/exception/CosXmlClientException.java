// Stand-in for the Tencent COS XML SDK (com.tencent.cos.xml.exception.CosXmlClientException).
package com.tencent.cos.xml.exception;

/** The request could not be made (file unreadable, no connection). */
public class CosXmlClientException extends Exception {
    public CosXmlClientException(Throwable cause) {
        super(cause);
    }
}
