package fm.jiecao.jcvideoplayer_lib;

/**
 * Stand-in for the jiecao player's user action callback (JCUserAction, obfuscated name):
 * 0 start, 1 start failed, 3 pause, 4 resume, 6 played to the end.
 */
public interface c {

    void a(int type, String url, int screen, Object... objects);
}
