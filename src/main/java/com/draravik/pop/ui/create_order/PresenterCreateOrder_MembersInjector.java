/*
 * Dagger members injector for PresenterCreateOrder: it sets the popApiUpload field by calling the
 * provider's get() once per injectMembers call.
 */
package com.draravik.pop.ui.create_order;

import com.draravik.pop.base.di.PopApiUpload;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes the protected field PresenterCreateOrder.popApiUpload, so this class must stay in that
 * package.
 */
public final class PresenterCreateOrder_MembersInjector implements MembersInjector<PresenterCreateOrder> {
  private final Provider<PopApiUpload> popApiUploadProvider;

  public PresenterCreateOrder_MembersInjector(Provider<PopApiUpload> popApiUploadProvider) {
    this.popApiUploadProvider = popApiUploadProvider;
  }

  public static MembersInjector<PresenterCreateOrder> create(
      Provider<PopApiUpload> popApiUploadProvider) {
    return new PresenterCreateOrder_MembersInjector(popApiUploadProvider);
  }

  @Override
  public void injectMembers(PresenterCreateOrder instance) {
    injectPopApiUpload(instance, popApiUploadProvider.get());
  }

  /**
   * Usable on its own to set the field from a value already in hand, without the provider.
   */
  public static void injectPopApiUpload(PresenterCreateOrder instance, PopApiUpload popApiUpload) {
    instance.popApiUpload = popApiUpload;
  }
}
