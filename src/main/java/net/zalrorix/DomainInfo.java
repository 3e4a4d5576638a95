/*
 * Mutable record for one resolved host: location, carrier and address fields, plus a list of
 * IpInfo candidates. The scalar fields can be written but are read back only through toString. The
 * candidate list is read through getIpInfos and getBestIpInfo, and getBestIpInfo returns the
 * candidate with the highest weight.
 */
package net.zalrorix;

import java.util.Collections;
import java.util.List;

/**
 * 域名请求结果 包含域名的ip和解析结果返回的地址
 */
public class DomainInfo {
    private String host;
    private int ipv;
    private String region;
    private String province;
    private String city;
    private String regionCode;
    private String provinceCode;
    private String cityCode;
    private String isp;
    private String ispCode;
    private String isoRegion;
    private String isoRegionCode;
    private String longitude;
    private String latitude;
    private String ip;
    private String cip;
    private int cipv;

    /**
     * ip列表
     */
    private List<IpInfo> ipInfos;

    public void setHost(String host) {
        this.host = host;
    }

    public void setIpv(int ipv) {
        this.ipv = ipv;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public void setIspCode(String ispCode) {
        this.ispCode = ispCode;
    }

    public void setIsoRegion(String isoRegion) {
        this.isoRegion = isoRegion;
    }

    public void setIsoRegionCode(String isoRegionCode) {
        this.isoRegionCode = isoRegionCode;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setCip(String cip) {
        this.cip = cip;
    }

    public void setCipv(int cipv) {
        this.cipv = cipv;
    }

    public List<IpInfo> getIpInfos() {
        return ipInfos;
    }

    /**
     * The list is kept by reference, and getBestIpInfo later sorts it in place, so the caller's
     * list is reordered as well.
     */
    public void setIpInfos(List<IpInfo> ipInfos) {
        this.ipInfos = ipInfos;
    }

    /**
     * 获取最优ip地址
     *
     * @return 最优ip地址
     */
    public IpInfo getBestIpInfo() {
        IpInfo bestIpInfo = null;

        List<IpInfo> ipInfos = getIpInfos();
        // A null or empty list makes the method return null.
        if (ipInfos != null && ipInfos.size() > 0) {
            // 按照权重排序 获取最优
            Collections.sort(ipInfos);

            bestIpInfo = ipInfos.get(0);
        }

        return bestIpInfo;
    }

    /**
     * Prints every field, including the candidate list, through each IpInfo's own toString.
     */
    @Override
    public String toString() {
        return "DomainInfo{" +
                "host='" + host + '\'' +
                ", ipv=" + ipv +
                ", region='" + region + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", regionCode='" + regionCode + '\'' +
                ", provinceCode='" + provinceCode + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", isp='" + isp + '\'' +
                ", ispCode='" + ispCode + '\'' +
                ", isoRegion='" + isoRegion + '\'' +
                ", isoRegionCode='" + isoRegionCode + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", ip='" + ip + '\'' +
                ", cip='" + cip + '\'' +
                ", cipv=" + cipv +
                ", ipInfos=" + ipInfos +
                '}';
    }
}
