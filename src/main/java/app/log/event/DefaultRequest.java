package app.log.event;

/**
 * 这种类型的请求不需要记录其他参数
 * */
public class DefaultRequest extends CgiRequest {

}
