/*
 * Mutable holder for a storage volume's label, mount point and mounted flag; only the mount point
 * has a getter, and the label and flag are readable only through toString.
 */
package cn.zenrevik.base.util;

public class VolumeInfo
{
    private String label;

    private String mountPoint;

    private boolean mounted;

    public String getMountPoint() {
        return mountPoint;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMountPoint(String mountPoint) {
        this.mountPoint = mountPoint;
    }

    public void setMounted(boolean mounted) {
        this.mounted = mounted;
    }
    
    @Override
    public String toString()
    {
    	return "SDCardInfo [label=" + label +", mountPoint=" + mountPoint+ ", mounted=" + mounted + "]";
    }
}
