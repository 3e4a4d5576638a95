package cn.zenrevik.unkeep.base.bean;

/**
 * Immutable pair of longs. Equality needs both values to match.
 */
public class LongPair implements Cloneable {
    public final long first;
    public final long second;

    /**
     * Constructor for a Pair.
     *
     * @param first the first value in the Pair
     * @param second the second value in the pair
     */
    public LongPair(long first, long second) {
        this.first = first;
        this.second = second;
    }

    public LongPair() {
        this.first = 0L;
        this.second = 0L;
    }

    @Override
    public LongPair clone() {
        try {
            // Cloneable is implemented, so the null branch is reached only if super.clone()
            // throws.
            return (LongPair) super.clone();
        }catch (CloneNotSupportedException e){
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean equals(Object aThat) {
        if (aThat == null) return false;
        if (!(aThat instanceof LongPair)) return false;
        LongPair that = (LongPair)aThat;
        return (that.first == this.first) && (that.second == this.second);
    }

    @Override
    public int hashCode() {
        // Sum truncated to int, so (1,2) and (2,1) share hash 3 while still being unequal.
        return (int) (first + second);
    }
}
