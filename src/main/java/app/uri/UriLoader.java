package app.uri;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.key.UriKey;

import app.load.Options;

import app.fetcher.AssetFileDescriptorFetcher;
import app.fetcher.DataFetcher;
import app.fetcher.ParcelFileDescriptorFetcher;
import app.fetcher.StreamFetcher;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A {@link ModelLoader} for {@link Uri}s with a file, android.resource or content scheme that
 * opens them through a {@link UriOpener}.
 *
 * @param <Data> The type of data that will be returned for {@link Uri}s.
 */
public class UriLoader<Data> implements ModelLoader<Uri, Data> {
  /**
   * Only these three schemes are accepted. A Uri with any other scheme, or with no scheme at all,
   * makes handles return false.
   */
  private static final Set<String> SUPPORTED_SCHEMES = Collections.unmodifiableSet(
      new HashSet<>(Arrays.asList(
          ContentResolver.SCHEME_FILE,
          ContentResolver.SCHEME_ANDROID_RESOURCE,
          ContentResolver.SCHEME_CONTENT)));
  private final UriOpener<Data> opener;

  public UriLoader(UriOpener<Data> opener) {
    this.opener = opener;
  }

  @Override
  public LoadData<Data> buildLoadData(Uri model, int width, int height,
                                      Options options) {
    // The key wraps the Uri alone, so width, height and options never change the key or the
    // fetcher. The same Uri requested at two sizes shares one key.
    return new LoadData<>(new UriKey(model), opener.buildFetcher(model));
  }

  @Override
  public boolean handles(Uri model) {
    // The match is exact and case-sensitive against the set above.
    return SUPPORTED_SCHEMES.contains(model.getScheme());
  }

  /**
   * Allows opening a resource for the given {@link Uri}.
   *
   * @param <T> The type of the opened resource.
   */
  public interface UriOpener<T> {
    /**
     * Called once for every buildLoadData call, with the model Uri unchanged.
     */
    DataFetcher<T> buildFetcher(Uri uri);
  }

  /**
   * Factory for loading {@link InputStream}s from Uris.
   */
  public static class StreamFactory implements ModelLoaderFactory<Uri, InputStream>, UriOpener<InputStream> {
    private final ContentResolver resolver;

    public StreamFactory(ContentResolver resolver) {
      this.resolver = resolver;
    }

    @Override
    public DataFetcher<InputStream> buildFetcher(Uri uri) {
      return new StreamFetcher(resolver, uri);
    }

    @Override
    public ModelLoader<Uri, InputStream> build(ModelLoaderRegistry registry) {
      // The factory passes itself as the opener, so every loader it builds reads through this
      // factory's ContentResolver.
      return new UriLoader<>(this);
    }
  }

  /**
   * Factory for loading {@link ParcelFileDescriptor}s from Uris.
   */
  public static class ParcelFileDescriptorFactory implements ModelLoaderFactory<Uri,
      ParcelFileDescriptor>, UriOpener<ParcelFileDescriptor> {
    private final ContentResolver resolver;

    public ParcelFileDescriptorFactory(ContentResolver resolver) {
      this.resolver = resolver;
    }

    @Override
    public DataFetcher<ParcelFileDescriptor> buildFetcher(Uri model) {
      return new ParcelFileDescriptorFetcher(resolver, model);
    }

    @Override
    public ModelLoader<Uri, ParcelFileDescriptor> build(ModelLoaderRegistry registry) {
      return new UriLoader<>(this);
    }
  }

  /**
   * Factory for loading {@link AssetFileDescriptor}s from Uris.
   */
  public static final class AssetFileDescriptorFactory
      implements ModelLoaderFactory<Uri, AssetFileDescriptor>, UriOpener<AssetFileDescriptor> {
    private final ContentResolver resolver;

    public AssetFileDescriptorFactory(ContentResolver resolver) {
      this.resolver = resolver;
    }

    @Override
    public DataFetcher<AssetFileDescriptor> buildFetcher(Uri model) {
      return new AssetFileDescriptorFetcher(resolver, model);
    }

    @Override
    public ModelLoader<Uri, AssetFileDescriptor> build(ModelLoaderRegistry registry) {
      return new UriLoader<>(this);
    }
  }
}
