/*
 * Checks visit entities parsed from JSON. A visit context is turned into the request that starts a
 * visit and then copied onto a VisitImpl. An integration keeps its configured URLs, a report
 * detail pairs triage questions with answers and survives a Parcel, and chat text is decoded from
 * URL-safe Base64 HTML. roundTrip uses the same Bundle-to-Parcel route as saved state.
 */
package com.taldavo.sdk.internal.entity.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.google.gson.Gson;
import com.taldavo.sdk.internal.entity.VisitModalityImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VisitEntityTest {

    /**
     * The unchecked cast narrows getParcelable's result to the caller's type. The class loader
     * must be set before that read so the visit classes can be found.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Parcelable> T roundTrip(T value) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("value", value);
        final Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        final Bundle read = Bundle.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        read.setClassLoader(VisitEntityTest.class.getClassLoader());
        return (T) read.getParcelable("value");
    }

    @Test
    public void contextRequestCarriesWhatTheManagerChecksAndTheVisitTakesTheContext() {
        final VisitContextImpl context = new Gson().fromJson("{\"intakeId\": {\"encryptedId\": \"i1\"},"
                + "\"onDemandSpecialtyId\": \"s1\", \"triageQuestionList\": [\"Q1\", \"Q2\"],"
                + "\"topics\": [{\"title\": \"A\"}, {\"title\": \"B\"}]}", VisitContextImpl.class);
        // Only the second question gets an answer and only the second topic is selected. The
        // request below therefore shows what is filtered out: it carries one answer and topic B
        // alone.
        context.getTriageQuestions().get(1).setAnswer("yes");
        context.getTopics().get(1).setSelected(true);
        context.setModality(new Gson().fromJson("{\"modalityType\": \"VIDEO\"}", VisitModalityImpl.class));
        context.setRequiresConfirmation(true);

        // toVisitRequest carries the intake id, only the answers given, the modality type as a
        // string and only the selected topics.
        final VisitRequest request = context.toVisitRequest();
        assertEquals("i1", request.getTriageIntakeId());
        assertEquals(Collections.singletonList("yes"), request.getTriageIntakeAnswerList());
        assertEquals("VIDEO", request.getModality());
        assertEquals(1, request.getTopics().size());
        assertEquals("B", request.getTopics().get(0).getTitle());

        final VisitImpl visit = new VisitImpl();
        // The visit takes the on-demand specialty id as its topic description, has contextFlag
        // set, and keeps every triage question whether answered or not.
        visit.updateFromVisitContext(context);
        assertEquals("s1", visit.getTopicDescription());
        assertTrue(visit.isContextFlag());
        assertEquals(2, visit.getTriageQuestions().size());
    }

    @Test
    public void orbitaIntegrationKeepsTheConfiguredUrls() {
        final VisitIntegrationImpl integration = new Gson().fromJson("{\"context\": \"ORBITA\","
                + "\"config\": {\"url\": \"https://orbita.example/\", \"statusUrl\": \"https://orbita.example/status\"}}", VisitIntegrationImpl.class);
        assertEquals("https://orbita.example/", integration.getConfig().getUrl());
        assertEquals("https://orbita.example/status", integration.getConfig().getStatusUrl());
    }

    @Test
    public void reportDetailPairsTriageByPositionAndSurvivesAParcel() {
        // Three questions and two answers. Answers are paired by position, so the repeated
        // question text keeps its own answer and the third question gets an empty string.
        final VisitReportDetailImpl detail = new Gson().fromJson("{\"triageQuestions\": [\"Pain?\", \"Pain?\", \"Fever?\"],"
                + "\"triageAnswers\": [\"yes\", \"no\"]}", VisitReportDetailImpl.class);
        final VisitReportDetailImpl read = roundTrip(detail);
        final Object[] answers = read.getTriageQuestions().stream().map(q -> ((TriageQuestionImpl) q).getAnswer()).toArray();
        assertEquals(Arrays.asList("yes", "no", ""), Arrays.asList(answers));
    }

    @Test
    public void chatMessageDecodedFromUrlSafeBase64Html() {
        // Encoded with URL_SAFE and NO_WRAP. getDecodedMessage strips the tags and unescapes the
        // entity.
        final String encoded = Base64.encodeToString("<b>Hi</b> &amp; bye?".getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        assertEquals("Hi & bye?", new Gson().fromJson("{\"message\": \"" + encoded + "\"}", ChatItemImpl.class).getDecodedMessage());
        // Text that isn't valid Base64 decodes to an empty string rather than throwing.
        assertEquals("", new Gson().fromJson("{\"message\": \"%%%\"}", ChatItemImpl.class).getDecodedMessage());
    }
}
