package cn.zenrevik.mod.quku;

/**
 * Result states handed to quku list listeners; RadioMgrImpl reports only SUCCESS and FAILURE.
 */
public enum QukuRequestState
{
    SUCCESS,       // 成功
    FAILURE,       // 失败
    LOADING,	   // 加载中

    NET_UNAVAILABLE, // 当前没有可用网络
    DATA_PARSE_ERROR,// 解析数据出错了
    UNSUPPORTED_PARSER,      // 不支持的解析器
    HTTP_ERROR,  // http 请求数据失败

    READ_CACHE_ERROR, // 读取缓存失败
    PARAM__ERROR,// 参数出错了

    VINYL_COLLECTED,//黑胶已收藏
    VINYL_UNCOLLECTED,//黑胶未收藏
    NOT_LOGIN,//未登录
    CPU_NOALLOW,//机型暂不支持此功能
}
