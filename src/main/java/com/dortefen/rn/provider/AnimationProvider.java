/*
 * Supplies four animation values for opening and closing activities, one for entering and one for
 * exiting.
 */
package com.dortefen.rn.provider;

/*
    动画配置类
*/
public interface AnimationProvider {

    int getActivityOpenEnterAnim();

    int getActivityOpenExitAnim();

    int getActivityCloseEnterAnim();

    int getActivityCloseExitAnim();
}
