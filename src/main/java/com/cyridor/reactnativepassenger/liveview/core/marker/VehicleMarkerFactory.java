/*
 * Creates map markers for tracked vehicles and keeps them in step with location updates. create
 * returns a VehicleMarker at once and posts the map marker's creation to the handler, so the
 * MapMarker exists only after that runnable has run; until then updateMarker and setBitmap return
 * early. updateMarker fetches the icon from the BitmapLoader when none is set, then pushes
 * position and bearing only where they differ from the snapshot last applied. onRemoved posts the
 * marker's removal to the same handler.
 */
package com.cyridor.reactnativepassenger.liveview.core.marker;

import android.graphics.Bitmap;
import android.os.Handler;

import com.cyridor.devicetracker.datatypes.GeoCoordinate;
import com.cyridor.devicetracker.datatypes.GeoPoint;
import com.cyridor.reactnativepassenger.map.MarkerFactory;
import com.cyridor.reactnativepassenger.map.tracking.BitmapLoader;
import com.cyridor.reactnativepassenger.map.tracking.MapMarker;
import com.cyridor.reactnativepassenger.map.tracking.TrackedVehicle;
import com.cyridor.reactnativepassenger.map.tracking.TrackedVehicleSource;
import com.cyridor.reactnativepassenger.map.tracking.VehicleLocation;

public class VehicleMarkerFactory implements TrackedVehicleSource {

	final Handler handler;
	final BitmapLoader imageLoader;
	final MarkerFactory markerFactory;

	public VehicleMarkerFactory(MarkerFactory markerFactory, BitmapLoader imageLoader, Handler handler) {
		this.markerFactory = markerFactory;
		this.imageLoader = imageLoader;
		this.handler = handler;
	}

	@Override
	public TrackedVehicle create(VehicleLocation location) {
		// Built synchronously from the location, so getId and getSnapshot work before the map
		// marker exists.
		final VehicleMarker vehicleMarker = new VehicleMarker(location);
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Reads the snapshot current when the runnable runs, so an update made between
				// create and this point sets the starting position.
				GeoPoint loc = vehicleMarker.position.location.toGeoPoint();
				MapMarker marker = markerFactory.createMarker(loc.latitude, loc.longitude);
				// Stays hidden until setBitmap supplies a non-null icon; the anchor sits at the
				// middle of the icon.
				marker.setVisible(false);
				marker.setAnchor(0.5f, 0.5f);
				vehicleMarker.marker = marker;
			}
		});
		return vehicleMarker;
	}

	public class VehicleMarker implements TrackedVehicle {

		private MapMarker marker;
		private final String vehicleId;
		private Bitmap bitmap;
		/**
		 * position is the latest snapshot received; lastPosition is the one last applied to the
		 * map marker, null until the first apply.
		 */
		private Snapshot position;
		private Snapshot lastPosition;

		public VehicleMarker(VehicleLocation location) {
			vehicleId = location.getId();

			position = new Snapshot(location.getHeading(), new GeoCoordinate(location.getLongitude(), location.getLatitude()));

		}

		@Override
		public String getId() {
			return vehicleId;
		}

		@Override
		public String getLabel() {
			// The label comes from the map marker, which exists only after the runnable posted by
			// create has run.
			return marker.getId();
		}

		@Override
		public Snapshot getSnapshot() {
			return position;
		}

		@Override
		public void update(Snapshot position) {
			this.position = position;
			updateMarker();

		}

		@Override
		public void onRemoved() {

			// Posted to the same handler as creation, so it runs after a creation posted earlier;
			// clearing marker makes later updateMarker and setBitmap calls return early.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (marker != null) {
						marker.remove();
					}
					marker = null;

				}
			});
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public void setBitmap(Bitmap bitmap) {
			// Before the marker exists the bitmap is not kept either, so updateMarker asks the
			// loader again on a later update.
			if (marker == null) {
				return;
			}

			// A null bitmap is stored but leaves the current icon and visibility unchanged.
			if (this.bitmap == null || this.bitmap != bitmap) {
				this.bitmap = bitmap;
				if (bitmap != null) {
					marker.setIcon(bitmap);
					marker.setVisible(true);
				}
			}
			this.bitmap = bitmap;
		}

		public void updateMarker() {
			if (marker == null) {
				return;
			}

			if (bitmap == null) {
				// The loader returns null while the image is still loading, so bitmap stays null
				// and the next update asks again.
				setBitmap(imageLoader.getBitmap(vehicleId));
			}

			// Position and bearing are pushed separately, each only if its own part changed: same
			// coordinates with heading 90 then 180 calls only setBearing.
			if (lastPosition == null || !lastPosition.equals(position)) {
				GeoPoint loc = position.location.toGeoPoint();
				if (lastPosition == null || lastPosition.location.lonMicro != position.location.lonMicro
						|| lastPosition.location.latMicro != position.location.latMicro) {
					marker.setPosition(loc);
				}
				if (lastPosition == null || lastPosition.heading != position.heading) {
					marker.setBearing(position.heading);
				}
				// Stored as a new Snapshot built from position rather than the same object, so the
				// next call compares against the values applied now.
				lastPosition = new Snapshot(position);
			}

		}

		/**
		 * Unlike onRemoved, this runs on the calling thread and leaves marker set.
		 */
		public void remove() {
			if (marker != null) {
				marker.remove();
			}
		}
	}
}
