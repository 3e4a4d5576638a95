package app.log.event;

/**
 * 没有任何参数的请求
 * */
public class SimpleRequest extends CgiRequest {

}
