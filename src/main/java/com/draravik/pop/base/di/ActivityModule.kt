/*
 * Holds one activity and hands it out as AppCompatActivity.
 */
package com.draravik.pop.base.di

import android.support.v7.app.AppCompatActivity

open class ActivityModule(val activity: AppCompatActivity) {
    fun provideAppCompatActivity(): AppCompatActivity = activity
}
