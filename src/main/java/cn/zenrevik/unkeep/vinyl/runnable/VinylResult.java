/*
 * Adds nothing to TypedResult; it gives the vinyl task an instantiable result to fill with error
 * codes.
 */
package cn.zenrevik.unkeep.vinyl.runnable;

import app.music.TypedResult;

public class VinylResult<T> extends TypedResult<T> {

}
