package cn.zenrevik.open;

/**
 * 回调结果
 *
 * @param <T> 泛型
 */
public interface ResultCallback2<T> {

    /**
     * @param pCode 结果码
     * @param pMessage 错误信息
     * @param pData 数据
     */
    void onResult(int pCode, String pMessage, T pData);
}
