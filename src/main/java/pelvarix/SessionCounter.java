/*
 * Tracks a process-wide session start time and a sequence number that resets whenever the session
 * times out.
 */
package pelvarix;

public class SessionCounter {
    private static SessionCounter instance = new SessionCounter();
    private long startTime = System.currentTimeMillis();
    private long sequence = 0;

    private SessionCounter() {
    }

    public static SessionCounter getInstance() {
        return instance;
    }

    public synchronized long getSessionStart() {
        long currentTime = System.currentTimeMillis();
        // More than 1800000 ms (30 minutes) after the start, a new session begins; for example
        // start 0 and a call at 1800001 gives start 1800001 and sequence 0.
        if (currentTime - this.startTime > 1800000) {
            this.startTime = currentTime;
            this.sequence = 0;
        }
        return this.startTime;
    }

    /**
     * Returns the value before incrementing, so the first call after a reset gives 0; it does not
     * check the timeout itself.
     */
    public synchronized long nextSequence() {
        long current = this.sequence;
        this.sequence = 1 + current;
        return current;
    }
}
