/*
 * Checks that sampleScreenOffCpu sets both static CPU baselines. The test waits up to about 2 s
 * because they are filled after the call returns.
 */
package app.assistant;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class CpuStandbyMonitorTest {

    /** Screen-off sampling starts its window from the device's and this process's CPU times. */
    @Test
    public void screenOffSampleStartsFromCpuTimes() throws Exception {
        // Makes Process.myPid() report the JVM's real pid, so that per-process CPU times exist for
        // it.
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        new CpuStandbyMonitor().sampleScreenOffCpu();
        for (int i = 0; i < 200 && CpuStandbyMonitor.screenOffProcCpuBase == 0; i++) {
            Thread.sleep(10);
        }
        assertTrue(CpuStandbyMonitor.screenOffTotalCpuBase > 0);
        assertTrue(CpuStandbyMonitor.screenOffProcCpuBase > 0);
    }
}
