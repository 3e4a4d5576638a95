package cn.zenrevik.unkeep.base.bean;

/**
 * Raw answer of a request: its kind and its bytes.
 */
public class BytesResult {

    /**
     * none: nothing was fetched; bytes: data holds the answer.
     */
    public enum ResultType {
        none,
        bytes
    }

    public ResultType type = ResultType.none;
    public byte[] data;
}
