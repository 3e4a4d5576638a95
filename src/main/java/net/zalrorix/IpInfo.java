/*
 * One candidate address for a host, with a weight and cache-lifetime data. DomainInfo sorts these
 * so the heaviest entry comes first, and isValid reports whether the cached entry has expired.
 */
package net.zalrorix;

/**
 * 最优ip地址
 */
public class IpInfo implements Comparable<IpInfo> {
    private String ip;
    private int weight;
    private int ttl;
    private int origTtl;
    private String ispCode;
    private long timeStamp;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public void setOrigTtl(int origTtl) {
        this.origTtl = origTtl;
    }

    public void setIspCode(String ispCode) {
        this.ispCode = ispCode;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * 当前ip是否有效
     * 通过缓存时间判断 若已失效 则该地址对应的IpInfo结构无效
     *
     * @return 是否有效
     */
    public boolean isValid() {
        boolean validate = true;

        long now = System.currentTimeMillis();
        // ttl is in seconds, and the age is computed from timeStamp in milliseconds. Example: ttl
        // 60 with timeStamp 90,000 ms ago gives an age of 90, so the entry is invalid. An entry
        // exactly ttl seconds old also counts as expired.
        if (this.ttl <= (now - this.timeStamp) / 1000) {
            validate = false;
        }

        return validate;
    }

    /**
     * 比较ip权重大小
     *
     * @param another 另一个ip
     * @return 权重对比结果
     */
    @Override
  public int compareTo(IpInfo another) {
    if (another == null) {
      return this.weight;
    }
    // The other weight minus this weight puts higher weights first; e.g. this 9 and another 5 give
    // -4, so this sorts earlier. A null argument returns this weight.
    return another.weight - this.weight;
  }

    @Override
    public String toString() {
        return "IpInfo{" +
                "ip='" + ip + '\'' +
                ", weight=" + weight +
                ", ttl=" + ttl +
                ", origTtl=" + origTtl +
                ", ispCode='" + ispCode + '\'' +
                ", timeStamp=" + timeStamp +
                '}';
    }
}
