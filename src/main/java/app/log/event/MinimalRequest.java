package app.log.event;

/**
 * 完全不需要记录任何参数的请求
 *
 * */
public class MinimalRequest extends CgiRequest {

}
