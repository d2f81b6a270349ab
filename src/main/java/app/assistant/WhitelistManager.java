/*
 * Holds the package names of the apps the app manager returns for range (2, 2), loaded by init,
 * and reports which name in a given list comes first among them. isInited turns true after init
 * and stays true after clear, which only empties the set.
 */
package app.assistant;

import com.tencent.tmsecure.common.ServiceLocator;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class WhitelistManager {
    private boolean inited;
    private HashSet<String> packageNames;

    public WhitelistManager() {
        packageNames = new HashSet<String>();
        inited = false;
    }

    public void init() {
        AppManager appService = ServiceLocator
            .getService(AppManager.class);
        addPackages(appService.getAppsByRange(2, 2));
        inited = true;
    }

    private void addPackages(List<AppInfo> appsInfo) {
        if(null != appsInfo){
            Iterator<AppInfo> itAI = appsInfo.iterator();
            while(itAI.hasNext()){
                packageNames.add(itAI.next().getPackageName());
            }
        }

    }

    private boolean containsPackage(String pkgName) {
        // A null name never matches, so nulls in the list are skipped.
        return pkgName == null ? false : packageNames.contains(pkgName);
    }

    public boolean isInited() {
        return inited;
    }

    /**
     * Returns the first match in list order, or null for a null list or when nothing matches.
     */
    public String findFirstPackage(List<String> nameList){
        if(null != nameList){
            Iterator<String> itSL =  nameList.iterator();
            while(itSL.hasNext()){
                String name = itSL.next();
                if(containsPackage(name)){
                    return name;
                }
            }
        }
        return null;
    }

    public void clear() {
        packageNames.clear();
    }

}
