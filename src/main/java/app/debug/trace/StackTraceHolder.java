package app.debug.trace;

public final class StackTraceHolder {
   private final StackTraceElement[] trace;

   // the int argument is accepted but not stored
   public StackTraceHolder(int code, StackTraceElement[] trace) {
      this.trace = trace;
   }

   /**
    * Returns the same array passed to the constructor, not a copy.
    */
   public final StackTraceElement[] getTrace() {
      return this.trace;
   }
}
