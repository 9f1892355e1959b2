/*
 * Parses font XML resources with AppUtils.parseFontFamily and checks what comes out. A provider
 * font yields a FontProviderRequest holding fetch strategy, timeout, system family and a list of
 * query requests, with certificates and variation settings on each request. A family of font
 * elements yields a FontFamily whose entries keep resource id, file name, weight, italic and
 * variation settings. A provider with neither a query nor fallbacks throws
 * IllegalArgumentException, and readCertificateArrays is checked on two certificate array
 * resources.
 */
package app.util;

import static org.junit.Assert.*;

import android.content.res.Resources;

import app.backend.R;

import fontrequest.FontQueryRequest;
import fontresources.FontEntry;
import fontresources.FontFamily;
import fontresources.FontProviderRequest;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontFamilyParserTest {
    private final Resources resources = RuntimeEnvironment.getApplication().getResources();

    private Object parse(int id) throws Exception {
        // The parser comes from Resources.getXml, and resources is passed along as well.
        return AppUtils.parseFontFamily(resources.getXml(id), resources);
    }

    @Test
    public void providerFamilyWithTwoFallbacks() throws Exception {
        // The cast itself checks that a provider resource gives a FontProviderRequest.
        FontProviderRequest family = (FontProviderRequest) parse(R.font.provider_fallbacks);
        assertEquals(0, family.fetchStrategy);
        assertEquals(2000, family.fetchTimeout);
        assertEquals("sans-serif", family.systemFontFamily);
        // One request per fallback, in the order they appear.
        assertEquals(2, family.requests.size());
        FontQueryRequest first = family.requests.get(0);
        assertEquals("app.backend.fonts", first.providerAuthority);
        assertEquals("name=Sans&weight=700", first.query);
        assertEquals("sans-serif-medium", first.systemFontFamily);
        // Only the count is checked here; the certificate bytes are checked in
        // certificatesFromBothArrayShapes.
        assertEquals(2, first.certificates.size());
        FontQueryRequest second = family.requests.get(1);
        assertEquals("name=Mono", second.query);
        assertEquals("'wght' 400", second.variationSettings);
    }

    @Test
    public void providerFamilyWithOnlyAQuery() throws Exception {
        FontProviderRequest family = (FontProviderRequest) parse(R.font.provider_query);
        assertEquals(1, family.fetchStrategy);
        assertEquals(500, family.fetchTimeout);
        // Without a system font family attribute the field is null.
        assertNull(family.systemFontFamily);
        // Even this family yields two requests, with their queries in the order checked below.
        assertEquals(2, family.requests.size());
        assertEquals("name=Sans", family.requests.get(0).query);
        assertEquals("name=Mono", family.requests.get(1).query);
    }

    @Test
    public void familyOfTwoFonts() throws Exception {
        FontEntry[] fonts = ((FontFamily) parse(R.font.mono_family)).entries;
        assertEquals(2, fonts.length);
        // Both entries point at the same font resource, so only weight, italic and variation
        // settings tell them apart.
        assertEquals(R.font.dejavu_sans_mono, fonts[0].resourceId);
        assertEquals("res/font/dejavu_sans_mono.ttf", fonts[0].fileName);
        assertEquals(400, fonts[0].weight);
        assertEquals(false, fonts[0].italic);
        assertEquals(R.font.dejavu_sans_mono, fonts[1].resourceId);
        assertEquals(700, fonts[1].weight);
        assertTrue(fonts[1].italic);
        assertEquals("'wght' 700", fonts[1].variationSettings);
    }

    @Test
    public void providerWithoutQueryOrFallbackReportsIt() throws Exception {
        try {
            parse(R.font.provider_no_query);
            // Reached only if parsing does not throw.
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("The provider font XML requires query attribute or fallback children.", expected.getMessage());
        }
    }

    @Test
    public void certificatesFromBothArrayShapes() {
        // This resource gives two certificate sets; the first certificate of each is compared.
        List<List<byte[]>> sets = AppUtils.readCertificateArrays(resources, R.array.font_cert_sets);
        assertEquals(2, sets.size());
        assertArrayEquals(new byte[] {1, 2, 3}, sets.get(0).get(0));
        assertArrayEquals(new byte[] {7, 8, 9}, sets.get(1).get(0));
        // This resource gives a single set, of which the second certificate is compared.
        List<List<byte[]>> one = AppUtils.readCertificateArrays(resources, R.array.font_certs);
        assertEquals(1, one.size());
        assertArrayEquals(new byte[] {4, 5, 6}, one.get(0).get(1));
    }
}
