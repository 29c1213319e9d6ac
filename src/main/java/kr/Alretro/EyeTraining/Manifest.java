/*
 * Declares the app's custom permission name as a string constant.
 */
package kr.Alretro.EyeTraining;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="kr.Alretro.EyeTraining.permission.C2D_MESSAGE";
    }
}
