// Stand-in for the Tencent COS XML SDK (com.tencent.cos.xml.model.CosXmlResult).
package com.tencent.cos.xml.model;

/** The answer to a request: the address of the object it concerns. */
public class CosXmlResult {
    public String accessUrl;
}
