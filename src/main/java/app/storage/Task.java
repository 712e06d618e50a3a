/*
 * A single-method unit of work, run through execute.
 */
package app.storage;

public interface Task {

    void execute();
}
