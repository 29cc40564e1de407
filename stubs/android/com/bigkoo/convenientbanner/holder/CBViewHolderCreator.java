// Stand-in for Android-ConvenientBanner (com.bigkoo:convenientbanner): gives a holder per page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<T> {
    T createHolder();
}
