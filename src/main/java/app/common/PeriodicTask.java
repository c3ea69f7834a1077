package app.common;

/**
 * Holds a loop that calls onTick, sleeps for the interval in milliseconds, and repeats while the
 * outer running flag stays true.
 */
public class PeriodicTask {

    public boolean running = true;
    public long interval = 0;
    public Thread thread = null;

    public class PeriodicRunnable implements Runnable {

        @Override
        public void run() {
            while(running){
                try {
                    onTick();

                    // With the default interval of 0, ticks follow each other with no pause. An
                    // interrupt during the sleep ends the loop.
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }

        public void onTick() {
            throw null;
        }
    }
 }
