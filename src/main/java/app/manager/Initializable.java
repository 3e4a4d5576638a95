/*
 * Contract for components that need one explicit setup call.
 */
package app.manager;

public interface Initializable {
    void init();
}
