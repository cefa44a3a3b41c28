// Stand-in for the platform's kd.bos.entity.param.AppCustomParam: which app custom parameters to read.
package kd.bos.entity.param;

import java.util.HashSet;
import java.util.Set;

public class AppCustomParam {
    private Set<String> searchKeySet = new HashSet<>();

    public void setAppId(String appId) {
    }

    public Set<String> getSearchKeySet() {
        return searchKeySet;
    }

    public void setSearchKeySet(Set<String> searchKeySet) {
        this.searchKeySet = searchKeySet;
    }
}
