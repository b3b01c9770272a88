/*
 * Supplies one icon bitmap per vehicle display id. getBitmap maps a vehicle to its display id. On
 * the first request it fetches that id's display info from the brand API through Retrofit, then
 * downloads shadow, base and detail images with Universal Image Loader and merges them into one
 * scaled bitmap. Each display id's state lives in displayDataMap and moves from PENDING to
 * LOADING, then READY or FAILED. Only a PENDING entry starts a load, so callers get null until
 * READY, and a failed id stays without an icon.
 */
package com.cyridor.reactnativepassenger.liveview.core.non_obfuscate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cyridor.common.data.vehicle.VehicleDisplayInfo;
import com.cyridor.reactnativepassenger.liveview.core.JacksonConverterFactory;
import com.cyridor.reactnativepassenger.liveview.core.VehicleItem;
import com.cyridor.reactnativepassenger.liveview.core.VehicleItemMap;
import com.cyridor.reactnativepassenger.map.tracking.BitmapLoader;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class VehicleItemImageLoader implements BitmapLoader {

	private static final String PATH_BRAND_API = "/brand-api/v1/";

	/**
	 * One entry per display id, shared by every vehicle with that id, created on first lookup and
	 * never removed.
	 */
	private Map<String, VehicleDisplayData> displayDataMap = new HashMap<>();

	private Context context;
	private VehicleItemMap vehicleItemMap;

	private DisplayImageOptions displayImageOptions = null;

	// maps sizes to their relative float modifier
	private Map<VehicleDisplayInfo.Size, Float> sizeFloatMap = new EnumMap<>(VehicleDisplayInfo.Size.class);
	{
		sizeFloatMap.put(VehicleDisplayInfo.Size.small, 0.8f);
		sizeFloatMap.put(VehicleDisplayInfo.Size.standard, 1.0f);
		sizeFloatMap.put(VehicleDisplayInfo.Size.large, 1.2f);
	}

	/**
	 * Images are taken as sized for this density and scaled by screen density over it, so a
	 * density of 2.0 halves them.
	 */
	private final float XXXHDPI_DENSITY = 4.00f;
	private final String host;
	BrandService brandService;

	public VehicleItemImageLoader(Context context, VehicleItemMap vehicleItemMap, String host) {
		this.context = context;
		this.vehicleItemMap = vehicleItemMap;
		this.host = host;

		// The base URL is host followed by PATH_BRAND_API, whose trailing slash Retrofit needs for
		// relative paths such as vehicle/display-info/{display_id}.
		brandService = new Retrofit.Builder().baseUrl(getBrandApiUrl()).addConverterFactory(JacksonConverterFactory.createDefault())
				.build().create(BrandService.class);
	}

	public enum VehicleDisplayDataStatus {
		PENDING,
		LOADING,
		READY,
		FAILED
	}

	private class VehicleDisplayData {
		public String displayId;
		/**
		 * Moves PENDING to LOADING in beginLoadingImage, then to READY or FAILED in its callbacks.
		 */
		public VehicleDisplayDataStatus status = VehicleDisplayDataStatus.PENDING;
		public Bitmap fullBitmap;
		public VehicleDisplayInfo displayInfo;

		public VehicleDisplayData(String displayId) {
			this.displayId = displayId;
		}
	}

	public String getUrlForImageId(String displayId, String imageId) {
		// Resources sit under the display info path: brand API URL,
		// vehicle/display-info/{displayId}/resource/{imageId}.
		return String.format(getBrandApiUrl() + "vehicle/display-info/" + displayId + "/resource/" + imageId);
	}

	public String getBrandApiUrl() {
		return host + PATH_BRAND_API;
	}

	@Override
	public Bitmap getBitmap(String vehicleId) {
		VehicleItem vehicle = vehicleItemMap.getVehicle(vehicleId);
		// Null leaves the marker without an icon; it asks again on its next update.
		if (vehicle == null || vehicle.getDisplayId() == null) {
			return null;
		}

		// Checks if displayInfo exists and if not, begin call
		VehicleDisplayData displayData = getVehicleDisplayData(vehicle.getDisplayId());
		// LOADING, READY and FAILED start nothing; for FAILED entries fullBitmap stays null, so
		// they never get an icon from this loader.
		if (displayData.status == VehicleDisplayDataStatus.PENDING) {
			beginLoadingImage(displayData);
		}

		return displayData.fullBitmap;
	}

	private VehicleDisplayData getVehicleDisplayData(String displayId) {
		// Creates the PENDING entry on first lookup so later calls for the same id see its status.
		VehicleDisplayData displayData = displayDataMap.get(displayId);
		if (displayData == null) {
			displayData = new VehicleDisplayData(displayId);
			displayDataMap.put(displayId, displayData);
		}
		return displayData;
	}

	public DisplayImageOptions getDisplayImageOptions() {
		if (displayImageOptions == null) {
			// Built once and shared by all three image loads, caching images in memory and on
			// disk.
			displayImageOptions = new DisplayImageOptions.Builder()
					.showImageOnFail(0)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.build();
		}
		return displayImageOptions;
	}

	public interface BrandService {
		@GET("vehicle/display-info/{display_id}")
		Call<VehicleDisplayInfoContainer> getDisplayInfo (
				@Path("display_id") String displayId
		);
	}

	private void beginLoadingImage(final VehicleDisplayData displayData) {

		// Set before the request is queued, so getBitmap calls while it is in flight do not start
		// a second one.
		displayData.status = VehicleDisplayDataStatus.LOADING;
		// Get image references
		Call<VehicleDisplayInfoContainer> call =
				brandService.getDisplayInfo(displayData.displayId);

		//asynchronous
		call.enqueue(new Callback<VehicleDisplayInfoContainer>() {
			@Override
			public void onResponse(Call<VehicleDisplayInfoContainer> call, Response<VehicleDisplayInfoContainer> response) {
				// Retrofit gives a null body for a non-2xx response, which marks the entry FAILED.
				if (response.body() != null) {

					displayData.displayInfo = response.body().display_info;

					// Downloads and merging are subscribed on the io scheduler and results
					// delivered on the main thread, so fullBitmap and status are written there.
					generateBitmap(displayData)
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new SingleObserver<Bitmap>() {
								Disposable disposable;

								@Override
								public void onSubscribe(@NonNull Disposable d) {
									disposable = d;
								}

								@Override
								public void onSuccess(@NonNull Bitmap bitmap) {
									displayData.fullBitmap = bitmap;
									displayData.status = VehicleDisplayDataStatus.READY;
									// Disposed once the single terminal event has arrived.
									disposable.dispose();
								}

								@Override
								public void onError(@NonNull Throwable e) {
									displayData.status = VehicleDisplayDataStatus.FAILED;
									disposable.dispose();
								}
							});

				} else {
					displayData.status = VehicleDisplayDataStatus.FAILED;
				}
			}

			@Override
			public void onFailure(Call<VehicleDisplayInfoContainer> call, Throwable t) {
				// Network or conversion failure; nothing retries it.
				displayData.status = VehicleDisplayDataStatus.FAILED;
			}
		});
	}

	//Loads bitmaps for vehicle with given image ids, and returns the new merged and scaled image.
	private Single<Bitmap> generateBitmap(final VehicleDisplayData displayData) {
		return Single.create(new SingleOnSubscribe<Bitmap>() {

			private SingleEmitter<Bitmap> emitter;

			// Shared by the three listeners below; one SingleOnSubscribe is built per
			// generateBitmap call and subscribed once.
			private int loadedResources = 0;
			private Bitmap shadow = null;
			private Bitmap base = null;
			private Bitmap detail = null;

			@Override
			public void subscribe(@NonNull final SingleEmitter<Bitmap> e) {

				emitter = e;

				VehicleDisplayInfo displayInfo = displayData.displayInfo;

				// All three URLs use the id inside the fetched display info, not
				// displayData.displayId.
				String displayId = displayInfo.id;
				String shadowUrl =
						getUrlForImageId(displayId, displayInfo.views.top.images.shadow);
				String baseUrl =
						getUrlForImageId(displayId, displayInfo.views.top.images.base);
				String detailUrl =
						getUrlForImageId(displayId, displayInfo.views.top.images.detail);

				// The three loads start together; each listener stores its image on success and
				// then counts through checkCompletion.
				ImageLoader.getInstance()
						.loadImage(shadowUrl, getDisplayImageOptions(), new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String s, View view) {
							}

							@Override
							public void onLoadingFailed(String s, View view, FailReason failReason) {
								checkCompletion();
							}

							@Override
							public void onLoadingComplete(String s, View view, Bitmap bitmap) {
								shadow = bitmap;
								checkCompletion();
							}

							@Override
							public void onLoadingCancelled(String s, View view) {
								checkCompletion();
							}
						});

				ImageLoader.getInstance()
						.loadImage(baseUrl, getDisplayImageOptions(), new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String s, View view) {
							}

							@Override
							public void onLoadingFailed(String s, View view, FailReason failReason) {
								checkCompletion();
							}

							@Override
							public void onLoadingComplete(String s, View view, Bitmap bitmap) {
								base = bitmap;
								checkCompletion();
							}

							@Override
							public void onLoadingCancelled(String s, View view) {
								checkCompletion();
							}
						});

				ImageLoader.getInstance()
						.loadImage(detailUrl, getDisplayImageOptions(), new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String s, View view) {
							}

							@Override
							public void onLoadingFailed(String s, View view, FailReason failReason) {
								checkCompletion();
							}

							@Override
							public void onLoadingComplete(String s, View view, Bitmap bitmap) {
								detail = bitmap;
								checkCompletion();
							}

							@Override
							public void onLoadingCancelled(String s, View view) {
								checkCompletion();
							}
						});
			}

			// Every end state of each load (complete, failed or cancelled) counts once, so the
			// third call decides the result. Any image missing at that point makes the whole
			// bitmap fail. The loads call back on their own threads, so the count and the
			// images are read and written under this lock.
			public synchronized void checkCompletion() {
				loadedResources++;
				if (loadedResources == 3) {
					// Checks if all resources were present
					if (shadow == null || base == null || detail == null) {
						emitter.onError(new Exception("Missing resources to build vehicle bitmap."));
					} else {
						emitter.onSuccess(
								buildVehicleBitmap(
										displayData.displayInfo.views.top.size,
										shadow,
										base,
										detail
								));
					}
				}
			}
		});
	}

	// Returns new merged and scaled bitmap to be displayed on map.
	private Bitmap buildVehicleBitmap(
			VehicleDisplayInfo.Size vehicleSize,
			Bitmap shadow,
			Bitmap base,
			Bitmap detail
	) {

		// Zero falls back to 1.0, leaving the size unchanged.
		float vehicleSizeModifier = sizeFloatMap.get(vehicleSize);
		if (vehicleSizeModifier == 0.0f) {
			vehicleSizeModifier = 1.0f;
		}

		float baseSize = 0.65f;

		// Worked example: standard size on a density 3.0 screen gives 0.65 × 1.0 × 3.0 / 4.0 =
		// 0.4875, so a 200×100 base becomes 97×48.
		float finalSize = baseSize
				* vehicleSizeModifier
				* (context.getResources().getDisplayMetrics().density / XXXHDPI_DENSITY);

		// The canvas follows base only; shadow and detail are drawn with the same matrix, so they
		// line up with base when they share its dimensions.
		int scaledWidth = (int) (base.getWidth() * finalSize);
		int scaledHeight = (int) (base.getHeight() * finalSize);

		Bitmap destBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(destBitmap);

		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		// Translate to 0,0 for scale
		matrix.reset();
		// Moves the image centre to the origin, scales, then moves it to the canvas centre; for
		// the 200×100 example that is (-100, -50), × 0.4875, then (48, 24).
		matrix.postTranslate(-base.getWidth() / 2, -base.getHeight() / 2);
		// Scale
		matrix.postScale(finalSize, finalSize);
		// And translate back again
		matrix.postTranslate(scaledWidth / 2, scaledHeight / 2);

		// Clears every pixel to transparent so only the three layers show.
		c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		// 255 / 5 is 51 in integer math, about 20% opacity for the shadow; base and detail then
		// draw at full opacity, detail last on top.
		paint.setAlpha(255 / 5);
		c.drawBitmap(shadow, matrix, paint);
		paint.setAlpha(255);
		c.drawBitmap(base, matrix, paint);
		c.drawBitmap(detail, matrix, paint);

		return destBitmap;

	}

	//Wrapper for network backend schema
	public static class VehicleDisplayInfoContainer {
		/**
		 * The field name matches the display_info key in the response JSON, which Jackson maps to
		 * this public field.
		 */
		public VehicleDisplayInfo display_info;
	}
}
