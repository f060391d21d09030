package standin;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** Starts the stand-in server in the test JVM before the first test (surefire's listener). */
public class ServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        StandInServer.start();
    }
}
