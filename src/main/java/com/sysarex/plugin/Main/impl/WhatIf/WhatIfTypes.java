package com.sysarex.plugin.Main.impl.WhatIf;

import com.sysarex.core.customClasses.CustomClasses;
import com.sysarex.lib.snippets.WhatIf;

/**
 *         Description: Object loads predefined What If classes in folder
 *         .../WhatIf and provides them as a list
 */

public class WhatIfTypes extends CustomClasses<WhatIf> {

    private static WhatIfTypes instance = null;

    /**
     * Creates the single instance on first call. That first call loads the classes from the
     * "WhatIf" directory.
     */
    public static WhatIfTypes getInstance() {
        if (instance == null) {
            instance = new WhatIfTypes();
        }
        return instance;
    }

    private WhatIfTypes() {
        super();

        /* Directory with What If definitions */
        setDirName("WhatIf");

        // setDirName must come before loading, because loading reads from that directory.
        loadAvailableClasses();
    }

}
