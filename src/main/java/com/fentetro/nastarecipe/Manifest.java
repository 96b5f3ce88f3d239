/*
 * Exposes one permission name string as a nested constant for other code to reference.
 */
package com.fentetro.nastarecipe;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.recipe.westphalian.permission.C2D_MESSAGE";
    }
}
