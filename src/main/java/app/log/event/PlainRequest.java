/*
 * Adds nothing to CgiRequest, so it has only the base fields and a null log builder.
 */
package app.log.event;

public class PlainRequest extends CgiRequest {

}
