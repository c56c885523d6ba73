package fensaro.laoshan.emergencytask.util;

/**
 * Holds the home screen's stop-patrol callback for the bottom navigation.
 */
public class BottomNavigationBar {
    private static IStopPatrol iStopPatrol;

    public interface IStopPatrol {
        void StopPatrol();
    }

    public static void setIStopPatrol(IStopPatrol stopPatrol) {
        iStopPatrol = stopPatrol;
    }
}
