/*
 * Contract for a startup step that builds a T from a Context and names the initializer classes it
 * depends on.
 */
package startup;

import android.content.Context;

import java.util.List;

public interface Initializer<T> {
    /**
     * 进行初始化操作的方法
     */
    T create(Context context);

    /**
     * 返回依赖的初始化器
     */
    List<Class<? extends Initializer<?>>>  dependencies();

}
