/*
 * Mutable holder of settings for the floating button: a start position, a size, a move threshold
 * and the names of its icon images. Callers fill it through the setters, and readers such as
 * AssistorView's constructor take values back through the getters. The public constants give
 * default values, but no field is set from them here. An unset number therefore reads as 0 and an
 * unset icon name as null.
 */
package com.sdk.game.floater.parameters;

public class AssistorViewParameters {

    private static final String TAG = AssistorViewParameters.class.getSimpleName();

    /**
     * Default start coordinates, typed as doubles to match mStartX and mStartY; they only take
     * effect when a caller passes them to setStartX and setStartY.
     */
    public static final double START_X = 100D;
    public static final double START_Y = 50D;
    /**
     * Default width, height and move threshold; like the start values, they apply only when handed
     * to the matching setter.
     */
    public static final int WIDTH = 60;
    public static final int HEIGHT = 60;
    public static final int MOVE_THRESHOLD = 5;

    private double mStartX;
    private double mStartY;
    private int mWidth;
    private int mHeight;
    private int mMoveThreshold;

    /**
     * Icon fields hold strings that AssistorView passes on to DynamicResource.getDrawable to load
     * images; each stays null until its setter is called.
     */
    private String mNormalIcon;
    private String mSelectedIcon;
    private String mExpandedIcon;
    private String mSelectedExpandedIcon;
    /**
     * The slide icons come as an A and a B variant for each side, and each of the four is set and
     * read on its own.
     */
    private String mSlideIconLeftA;
    private String mSlideIconLeftB;
    private String mSlideIconRightA;
    private String mSlideIconRightB;
    private String mAssistorFlashImage;
    private String mDefaultIcon;

    public void setStartX(double startX) {
        mStartX = startX;
    }

    public void setStartY(double startY) {
        mStartY = startY;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setMoveThreshold(int moveThreshold) {
        mMoveThreshold = moveThreshold;
    }

    public String getDefaultIcon() {
        return mDefaultIcon;
    }

    public void setDefaultIcon(String defaultIcon) {
        mDefaultIcon = defaultIcon;
    }

    public String getNormalIcon() {
        return mNormalIcon;
    }

    public void setNormalIcon(String normalIcon) {
        mNormalIcon = normalIcon;
    }

    public String getSelectedIcon() {
        return mSelectedIcon;
    }

    public void setSelectedIcon(String selectedIcon) {
        mSelectedIcon = selectedIcon;
    }

    public String getExpandedIcon() {
        return mExpandedIcon;
    }

    public void setExpandedIcon(String expandedIcon) {
        mExpandedIcon = expandedIcon;
    }

    public String getSelectedExpandedIcon() {
        return mSelectedExpandedIcon;
    }

    public void setSelectedExpandedIcon(String selectedExpandedIcon) {
        mSelectedExpandedIcon = selectedExpandedIcon;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setSlideIconRightA(String mSlideIconRightA) {
        this.mSlideIconRightA = mSlideIconRightA;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * The flash image accessors use a different name from the field mAssistorFlashImage that backs
     * them.
     */
    public void setFloatButtonFlashImage(String path) {
        mAssistorFlashImage = path;
    }

    public double getStartX() {
        return mStartX;
    }

    public void setSlideIconRightB(String mSlideIconRightB) {
        this.mSlideIconRightB = mSlideIconRightB;
    }

    public double getStartY() {
        return mStartY;
    }

    public void setSlideIconLeftA(String mSlideIconLeftA) {
        this.mSlideIconLeftA = mSlideIconLeftA;
    }

    public int getMoveThreshold() {
        return mMoveThreshold;
    }

    public void setSlideIconLeftB(String mSlideIconLeftB) {
        this.mSlideIconLeftB = mSlideIconLeftB;
    }

    public String getSlideIconRightA() {
        return mSlideIconRightA;
    }

    public String getFloatButtonFlashImage() {
        return mAssistorFlashImage;
    }

    public String getSlideIconRightB() {
        return mSlideIconRightB;
    }

    public String getSlideIconLeftA() {
        return mSlideIconLeftA;
    }

    public String getSlideIconLeftB() {
        return mSlideIconLeftB;
    }

}
