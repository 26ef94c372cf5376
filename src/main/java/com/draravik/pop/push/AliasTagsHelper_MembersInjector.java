/*
 * Sets AliasTagsHelper's dataManager from a Dagger provider. create is a static factory that does
 * the same as the constructor. injectMembers takes a value from the provider each time and assigns
 * it through the static setter, which can also be called with a ready value.
 */
package com.draravik.pop.push;

import com.draravik.pop.base.di.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AliasTagsHelper_MembersInjector implements MembersInjector<AliasTagsHelper> {
  private final Provider<DataManager> dataManagerProvider;

  public AliasTagsHelper_MembersInjector(Provider<DataManager> dataManagerProvider) {
    this.dataManagerProvider = dataManagerProvider;
  }

  public static MembersInjector<AliasTagsHelper> create(
      Provider<DataManager> dataManagerProvider) {
    return new AliasTagsHelper_MembersInjector(dataManagerProvider);}

  @Override
  public void injectMembers(AliasTagsHelper instance) {
    injectDataManager(instance, dataManagerProvider.get());
  }

  public static void injectDataManager(AliasTagsHelper instance, DataManager dataManager) {
    // The field is assigned directly, so it must stay visible to this package.
    instance.dataManager = dataManager;
  }
}
