package com.zenlevel.kuiizi;

import com.parse.ParseAnfitrion;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part for every test: the media player knows the app's sounds, and Parse, set up by
 * the app's start, is taken down after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaKuiizi {

	@Before
	public void prepararAnfitrion() {
		ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo(250, 0));
	}

	@After
	public void apagarParse() {
		ParseAnfitrion.apagar();
	}
}
