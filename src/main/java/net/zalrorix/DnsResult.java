/*
 * Mutable holder for one DNS resolution response: the main and secondary server codes, the
 * message, extra text, and the resolved DomainInfo. Only the domain info has a getter, so the
 * other fields can be read back only through toString.
 */
package net.zalrorix;

/**
 * dns解析结果
 */
public class DnsResult {
    /**
     * 服务端返回的主要code
     */
    private int code;
    /**
     * 服务端返回的次要code
     */
    private int serverCode;
    /**
     * 服务端message
     */
    private String message;
    /**
     * 域名信息 包含IP等
     */
    private DomainInfo domainInfo;
    /**
     * 额外信息
     */
    private String extra;

    public void setCode(int code) {
        this.code = code;
    }

    public void setServerCode(int serverCode) {
        this.serverCode = serverCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DomainInfo getDomainInfo() {
        return this.domainInfo;
    }

    public void setDomainInfo(DomainInfo domainInfo) {
        this.domainInfo = domainInfo;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * domainInfo is left out here, so printing a result does not print its address list.
     */
    @Override
    public String toString() {
        return "DnsResult{" +
                "code=" + code +
                ", serverCode=" + serverCode +
                ", message='" + message + '\'' +
                ", extra='" + extra + '\'' +
                '}';
    }
}
