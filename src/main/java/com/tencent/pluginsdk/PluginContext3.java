/*
 * Builds a plugin context that pairs a class loader with Resources and a theme, and inflates
 * plugin layouts through a host context. The Resources come either from a new AssetManager fed the
 * APK path by reflection or from the host context. In process mode 0 the inner ViewInflater tries
 * the current activity, then ForeService, then the application object; in any other mode it uses
 * only the BackEngine service. For the service and application paths, the host's current
 * resources, theme and class loader are swapped to the plugin's for the inflate and restored
 * afterwards. A shared LocalizedViewFactory builds custom views and, when the chosen language is
 * not ready but is available, replaces TextView and Button text. Errors are rethrown only when
 * CrashGuard.isDebuggable() is true; otherwise they are swallowed and null results propagate.
 */
package com.tencent.pluginsdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.appbooster.dao.AppConfigDao;
import com.tencent.appbooster.server.back.BackEngine;
import com.tencent.appbooster.server.base.CrashGuard;
import com.tencent.appbooster.server.base.MeriService;
import com.tencent.appbooster.server.base.QQSecureApplication;
import com.tencent.appbooster.server.fore.ActivityRegistry;
import com.tencent.appbooster.server.fore.ForeService;
import com.tencent.appbooster.service.LanguageManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Plugin Context
 */
public class PluginContext3 implements PluginContext2 {
    private static final String TAG = "PluginContext";
    /**
     * Static and shared by every instance: each ViewInflater.inflate call overwrites it with its
     * own context's loader, and the factory reads it for dotted view names. So the most recent
     * inflate call across all contexts decides which loader is used.
     */
    private static ClassLoader pluginClassLoader;
    /**
     * This factory is created once by the first context built and then reused by all of them. Its
     * language checks reflect the settings at that moment, until a language switch reads them anew.
     */
    public static LayoutInflater.Factory factory;
    
    /**
     * Handed out by getClassLoader and installed as the service's or application's current class
     * loader during inflation.
     */
    public ClassLoader classLoader;
    public Context context;
    /**
     * Either a fresh AssetManager holding only the plugin APK, or the host's own AssetManager,
     * depending on the constructor.
     */
    public AssetManager assets;
    public PluginResourceChanger styleHelper;
    public Resources resources;
    /**
     * A new theme over this.resources with PluginResourceChanger.themeId applied. Even the
     * host-context constructor gets its own theme rather than the host's.
     */
    public Resources.Theme theme;
    /**
     * Mode comes from CrashGuard.getProcessType() at construction and selects the inflation path.
     */
    public PluginViewInflater inflater;
    
    /**
     * Leaves every field null, so getInflater, getResources and the other getters return null
     * until fields are assigned directly.
     */
    public PluginContext3(){
    }
    
    public PluginContext3(String apkPath, Context context, ClassLoader classLoader) {
        super();
        try {
            // Only the first construction creates the factory; later contexts reuse it, so its
            // language flags are the ones read at that time.
            if (factory == null) {
                factory = new LocalizedViewFactory();
            }
            this.context = context;
            this.classLoader = classLoader;
            
            //创建一个资源对象
            assets=AssetManager.class.newInstance();
            //将插件加入到资源对象中
            Method method = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
            // addAssetPath is not public API, so it is reached by reflection and made accessible
            // before invoking it with the APK path.
            method.setAccessible(true);
            method.invoke(assets,apkPath);
            styleHelper = new PluginResourceChanger();
            // Host display metrics and configuration are reused so density and locale qualifiers
            // in the plugin APK resolve the same way as in the host.
            resources = new Resources(assets,this.context.getResources().getDisplayMetrics()
                    ,this.context.getResources().getConfiguration());
            
            theme = resources.newTheme();
            // force=true lets the plugin theme's attributes override any already set in this new
            // theme.
            theme.applyStyle(PluginResourceChanger.themeId, true);
            
            inflater = new ViewInflater(CrashGuard.getProcessType());
        } catch (Exception e) {
            // When not debuggable the exception is swallowed and every field after the failing
            // step stays null. For example, if addAssetPath fails, resources, theme and inflater
            // are null and getInflater() returns null.
            String msg = "PluginContext construct err: " + e.getMessage();
            if (CrashGuard.isDebuggable()) {
                throw new RuntimeException(e);
            }
        }
        
    }
    
    /**
     * Shares the host's assets and resources; only the class loader and the theme differ from the
     * host context.
     */
    public PluginContext3(Context context, ClassLoader classLoader) {
        super();
        try {
            if (factory == null) {
                factory = new LocalizedViewFactory();
            }
            this.context = context;
            this.classLoader = classLoader;
            assets=this.context.getAssets();
            styleHelper = new PluginResourceChanger();
            resources = this.context.getResources();
            
            theme = resources.newTheme();
            theme.applyStyle(PluginResourceChanger.themeId, true);
            
            inflater = new ViewInflater(CrashGuard.getProcessType());
        } catch (Exception e) {
            String msg = "PluginContext construct err: " + e.getMessage();
            if (CrashGuard.isDebuggable()) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public AssetManager getAssetManager() {
        return assets;
    }
    
    @Override
    public PluginViewInflater getInflater() {
        return inflater;
    }
    
    @Override
    public Resources getResources(){
        return this.resources;
    }
    
    @Override
    public ClassLoader getClassLoader() {
        return classLoader;
    }

    class ViewInflater implements PluginViewInflater
    {
        private int mode;
        
        public ViewInflater(int mode) {
            super();
            this.mode = mode;
        }

        @Override
        public View inflate(int resource, ViewGroup root) {
            // Defaults attachToRoot to whether a root was given, the same default as
            // LayoutInflater.inflate(int, ViewGroup).
            return inflate(resource, root, (root != null));
        }

        @Override
        public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
            // Published before inflating so LocalizedViewFactory.onCreateView loads plugin view
            // classes through this context's loader.
            pluginClassLoader = getClassLoader();
            
            View resultView = null;
            
            // Each fallback runs only if the previous one returned null. With no live activity and
            // ForeService.getInstance() null, the application object is used. Other modes have no
            // fallback and may return null.
            if (mode == 0) {
                if (resultView == null) {
                    resultView = inflateFromActivity(resource, root, attachToRoot);
                }
                if (resultView == null) {
                    resultView = inflateFromService(ForeService.getInstance(), resource, root, attachToRoot);
                }
                if (resultView == null) {
                    resultView = inflateFromAppContext(resource, root, attachToRoot);
                }
            } else {
                resultView = inflateFromService(BackEngine.getService(), resource, root, attachToRoot);
            }
            
            return resultView;
        }
        
        /**
         * 以activity中创建一个view
         * 
         * @param resource
         *        resources中的资源id
         * @param root
         *        父容器,可为null
         * @param attachToRoot
         *        让你 inflated 的view有1个父类.false的话,就没有root view
         * @return 一个处理后的view
         */
        private View inflateFromActivity(int resource, ViewGroup root, boolean attachToRoot) {
            View resultView = null;
            // Finishing activities are skipped and null is returned, which sends mode 0 on to the
            // service path.
            Activity activity = ActivityRegistry.getCurrentActivity();
            if(activity != null && !activity.isFinishing()) {
                // begin and end bracket the inflate. end still runs when the inflate error is
                // swallowed, but not when the debuggable branch rethrows.
                styleHelper.begin(activity, theme);
            
                LayoutInflater inflater = LayoutInflater.from(activity);
                // LayoutInflater.setFactory throws if a factory is already set, so ours is only
                // installed on an inflater that has none. Otherwise plugin views are created by
                // whatever factory is already installed.
                if (inflater.getFactory() == null) {
                    inflater.setFactory(factory);
                }
                try {
                    // The layout XML comes from the plugin resources, so the id is resolved
                    // against the plugin's table, while the views get the activity as their
                    // context.
                    resultView = inflater.inflate(resources.getXml(resource), root, attachToRoot);
                } catch (Exception e) {
                    String msg = "PluginContext inflate from activity, err: " + e.getMessage();
                    String loc = "inflate from activity err - resource:" + resource
                            + ", root:" + (root != null ? root.toString() : "null")
                            + ", err:" + e.getMessage();
                    if (CrashGuard.isDebuggable()) {
                        throw new RuntimeException(e);
                    }
                }

                styleHelper.end();

                String msg = "inflate from activity, resultview:"
                        + (resultView != null ? resultView.toString() : "null");
            } else {
                String loc = "inflate from activity but activity is null - resource:" + resource
                        + ", root:" + (root != null ? root.toString() : "null");
            }
            return resultView;
        }
        
        /**
         * 以service中创建一个view
         * 
         * @param resource
         *        resources中的资源id
         * @param root
         *        父容器,可为null
         * @param attachToRoot
         *        让你 inflated 的view有1个父类.false的话,就没有root view
         * @return 一个处理后的view
         */
        private View inflateFromService(MeriService service, int resource, ViewGroup root,
                boolean attachToRoot) {
            View resultView = null;
            // A null service yields null, letting the mode-0 chain try the application object
            // next.
            if(service == null) {
                String loc = "inflate from service but service is null - resource:" + resource
                        + ", root:" + (root != null ? root.toString() : "null");
            } else {
                // backup
                Resources bakResources = service.getCurrentResources();
                // The service's current values are saved so they can be restored after the
                // inflate. In between, the service holds the plugin's resources, theme and class
                // loader.
                Resources.Theme bakTheme = service.getCurrentTheme();
                ClassLoader bakClassLoader = service.getCurrentClassLoader();

                // set
                service.setCurrentResources(resources);
                service.setCurrentTheme(theme);
                service.setCurrentClassLoader(classLoader);
                
                // The inflater is obtained from the service itself, so inflated views receive the
                // service as their context.
                LayoutInflater inflater = LayoutInflater.from(service);
                if (inflater.getFactory() == null) {
                    inflater.setFactory(factory);
                }
                try {
                    resultView = inflater.inflate(resources.getXml(resource), root, attachToRoot);
                } catch (Exception e) {
                    String msg = "PluginContext inflate from service, err: " + e.getMessage();
                    String loc = "inflate from service err - resource:" + resource
                            + ", root:" + (root != null ? root.toString() : "null")
                            + ", err:" + e.getMessage();
                    if (CrashGuard.isDebuggable()) {
                        throw new RuntimeException(e);
                    }
                }

                // reset
                service.setCurrentClassLoader(bakClassLoader);
                // Restores in reverse order of setting. If the debuggable branch rethrows, these
                // lines are skipped and the plugin values stay installed on the service.
                service.setCurrentTheme(bakTheme);
                service.setCurrentResources(bakResources);

                String msg = "inflate from service, resultview:"
                        + (resultView != null ? resultView.toString() : "null");
            }
            return resultView;
        }

        /**
         * 以QQS创建一个view
         * 
         * @param resource
         *        resources中的资源id
         * @param root
         *        父容器,可为null
         * @param attachToRoot
         *        让你 inflated 的view有1个父类.false的话,就没有root view
         * @return 一个处理后的view
         */
        private View inflateFromAppContext(int resource, ViewGroup root, boolean attachToRoot) {
            View resultView = null;
            // The application context must be a QQSecureApplication or the cast throws. As the
            // last fallback, this path always attempts an inflate.
            QQSecureApplication qqs = (QQSecureApplication) QQSecureApplication.getContext();

            // backup
            Resources bakResources = qqs.getCurrentResources();
            Resources.Theme bakTheme = qqs.getCurrentTheme();
            ClassLoader bakClassLoader = qqs.getCurrentClassLoader();

            // set
            qqs.setCurrentResources(resources);
            qqs.setCurrentTheme(theme);
            qqs.setCurrentClassLoader(classLoader);

            // Same swap-inflate-restore sequence as the service path, applied to the application
            // object.
            LayoutInflater inflater = LayoutInflater.from(qqs);
            if (inflater.getFactory() == null) {
                inflater.setFactory(factory);
            }
            try {
                resultView = inflater.inflate(resources.getXml(resource), root, attachToRoot);
            } catch (Exception e) {
                String msg = "PluginContext inflate from app context, err: " + e.getMessage();
                String loc = "inflate from context err - resource:" + resource
                        + ", root:" + (root != null ? root.toString() : "null")
                        + ", err:" + e.getMessage();
                if (CrashGuard.isDebuggable()) {
                    throw new RuntimeException(e);
                }
            } 
            
            // reset
            qqs.setCurrentClassLoader(bakClassLoader);
            qqs.setCurrentTheme(bakTheme);
            qqs.setCurrentResources(bakResources);

            String msg = "inflate from app context, resultview:"
                    + (resultView != null ? resultView.toString() : "null");
            return resultView;
        }
    }
    
    /**
     * Returning null from onCreateView lets LayoutInflater fall back to its default view creation,
     * so every unhandled branch below defers to it.
     */
    public class LocalizedViewFactory implements LayoutInflater.Factory {
        private static final String PREFIX = "com.tencent.appbooster.uilib";
        
        private String language = null;
        /**
         * True when LanguageManager reports the chosen language as ready; in that case no text is
         * replaced.
         */
        private boolean languageSupported = false;
        /**
         * Only recomputed when the language is not ready. A stale value after the language becomes
         * ready is never consulted, because both text branches test !languageSupported first.
         */
        private boolean fallbackSupported = false;

        public LocalizedViewFactory() {
            super();
            readLanguage();
        }

        public void readLanguage() {
            // An empty or null stored language falls back to the system locale's language code.
            language = AppConfigDao.getInstance().getCurrentLanguage();
            if (language == null || "".equals(language)) {
                language = Resources.getSystem().getConfiguration().locale.getLanguage();
            }
            languageSupported = LanguageManager.getInstance().isLanguageReady(language);
            if (!languageSupported) {
                fallbackSupported = LanguageManager.getInstance().isLanguageAvailable(language);
            }
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            View resultView = null;
            try {
                /*
                 * relative to the main
                 */
                if (name.startsWith(PREFIX)) {
                    // Classes under the prefix are loaded with Class.forName from this class's
                    // loader and built with the application context, not the inflating context.
                    Class<?> clz = Class.forName(name);
                    Class<?>[] pt = { Context.class, AttributeSet.class };
                    Constructor<?> c = clz.getConstructor(pt);
                    Object[] args = { context.getApplicationContext(), attrs };
                    resultView = (View)c.newInstance(args);
                /*
                 * relative to the plugin
                 */
                } else if (-1 != name.indexOf(".")) {
                    if (pluginClassLoader != null) {
                        Class<?> clz = pluginClassLoader.loadClass(name);
                        Class<?>[] pt = { Context.class, AttributeSet.class };
                        Constructor<?> c = clz.getConstructor(pt);
                        Object[] args = { context, attrs };
                        resultView = (View)c.newInstance(args);
                    }
                } else if ("TextView".equals(name)) {
                    // Replacement happens only when the language is not ready but is available.
                    if (!languageSupported && fallbackSupported) {
                        String val = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
                        
                        // Compiled layouts store resource references as "@" plus a decimal id. For
                        // example, "@123" gives rid 123, which is looked up in LanguageManager.
                        // Literal text without "@" keeps default inflation.
                        if (val != null && val.startsWith("@")) {
                            int rid = -1;
                            try {
                                // A non-numeric suffix leaves rid at -1, and that value is still
                                // passed to getString.
                                rid = Integer.valueOf(val.substring(1));
                            } catch (Exception e) {
                            }
                            String text = LanguageManager.getInstance().getString(rid);
                            // A null lookup leaves resultView null, so the platform inflates an
                            // ordinary TextView with the original text.
                            if (text != null) {
                                resultView = new TextView(context, attrs);
                                ((TextView)resultView).setText(text);
                            }
                        }
                    }
                } else if ("Button".equals(name)) {
                    // Same lookup as the TextView branch, producing a Button whose text is
                    // replaced.
                    if (!languageSupported && fallbackSupported) {
                        String val = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
                        
                        if (val != null && val.startsWith("@")) {
                            int rid = -1;
                            try {
                                rid = Integer.valueOf(val.substring(1));
                            } catch (Exception e) {
                            }
                            String text = LanguageManager.getInstance().getString(rid);
                            if (text != null) {
                                resultView = new Button(context, attrs);
                                ((Button)resultView).setText(text);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Reflective failures, such as a missing class or no (Context, AttributeSet)
                // constructor, end here. When not debuggable they return null and default
                // inflation proceeds.
                String msg = "create view err: " + e.getMessage();
                if (CrashGuard.isDebuggable()) {
                    throw new RuntimeException(e);
                }
            }
            return resultView;
        }
    }
}
