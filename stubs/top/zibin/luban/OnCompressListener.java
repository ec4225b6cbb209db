// Stand-in for Luban (top.zibin.luban.OnCompressListener): the per-image callbacks of a
// compression run, all called on the main thread.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
