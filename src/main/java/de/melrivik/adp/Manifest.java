package de.melrivik.adp;

/**
 * Permission names declared for this application package.
 */
public final class Manifest {

    public static final class permission {

		/**  The permission for receiving GCM intent (value: "de.melrivik.adp.permission.C2D_MESSAGE").  */
        public static final String C2D_MESSAGE="de.melrivik.adp.permission.C2D_MESSAGE";
    }
}
