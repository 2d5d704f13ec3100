/*
 * Drives the Dify dataset configuration endpoints end to end and checks both sides: the JSON each
 * call returns and the exact HTTP request that reached the fake Dify. Each test queues canned Dify
 * replies with answer or refuse, acts, then takes every resulting request with nextRequest in the
 * order sent, so leftovers do not reach the next test. Rows persist in the shared H2 database
 * across tests, so each test uses its own key names and document ids.
 */
package com.zenrelix.ai.dify;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zenrelix.ai.demo.entity.AiDemoEntity;
import com.zenrelix.ai.demo.mapper.AiDemoMapper;
import com.zenrelix.ai.dify.dto.DifyBaseConfig;
import com.zenrelix.ai.dify.dto.DocumentSegment;
import com.zenrelix.ai.dify.service.DifyDatasetService;
import com.zenrelix.common.constant.MsgCode;
import com.zenrelix.system.base.entity.SysConfigEntity;
import com.zenrelix.system.base.service.SysConfigService;
import com.zenrelix.system.scheduletask.entity.TimeTaskEntity;
import com.zenrelix.system.scheduletask.service.TimetaskService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * The endpoints through the real context, with H2 in memory and Dify played by MockWebServer.
 */
@SpringBootTest(properties = "spring.datasource.url=jdbc:h2:mem:test;MODE=MySQL;DB_CLOSE_DELAY=-1")
@AutoConfigureMockMvc
class DifyDataSetConfigControllerTest {

    private static final String BASE = "/ai/difyconfig/dataset";

    /**
     * One fake Dify serves the whole class: replies are served first in, first out, and requests
     * are recorded in arrival order, whichever test caused them.
     */
    private static final MockWebServer DIFY = new MockWebServer();

    /**
     * Jackson is used only to read the bodies Dify received.
     */
    private static final ObjectMapper JSON = new ObjectMapper();

    @Autowired
    private MockMvc mvc;

    @Autowired
    private SysConfigService sysConfigService;

    @Autowired
    private TimetaskService timetaskService;

    @Autowired
    private DifyDatasetService difyDatasetService;

    @Autowired
    private AiDemoMapper aiDemoMapper;

    /**
     * Points the application's default Dify settings at the fake server with key test-key; the
     * uploadFile test relies on this because its body names no server or key.
     */
    @DynamicPropertySource
    static void difyUrl(DynamicPropertyRegistry registry) {
        registry.add("config.dify.dify-base-url", () -> difyUrl());
        registry.add("config.dify.api-key", () -> "test-key");
    }

    /**
     * The base URL ends in /v1, so every recorded path starts with it, e.g. /v1/datasets.
     */
    private static String difyUrl() {
        return DIFY.url("/v1").toString();
    }

    /**
     * Queues a single 401 with a Dify-style error body; only the next Dify call fails.
     */
    private static void refuse() {
        DIFY.enqueue(new MockResponse().setResponseCode(401).setHeader("Content-Type", "application/json")
                .setBody("{\"code\":\"unauthorized\",\"message\":\"bad key\",\"status\":401}"));
    }

    /**
     * Queues one successful JSON reply; MockResponse defaults to status 200.
     */
    private static void answer(String json) {
        DIFY.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody(json));
    }

    /**
     * Waits up to five seconds and fails if nothing arrived, so a missing Dify call fails the test
     * instead of hanging it.
     */
    private static RecordedRequest nextRequest() throws InterruptedException {
        RecordedRequest request = DIFY.takeRequest(5, TimeUnit.SECONDS);
        assertThat(request).isNotNull();
        return request;
    }

    /**
     * Any method other than POST or PUT becomes GET, and DELETE has no case here; the JSON content
     * type is set even on an empty GET body.
     */
    private ResultActions send(String method, String path, String body) throws Exception {
        var builder = switch (method) {
            case "POST" -> post(BASE + path);
            case "PUT" -> put(BASE + path);
            default -> get(BASE + path);
        };
        return mvc.perform(builder.contentType(MediaType.APPLICATION_JSON).content(body));
    }

    /**
     * Builds a config for keyName, with name 配置 plus the key, dataset name 库 plus the key, the
     * fake server and an hourly cron. extra is spliced before the closing brace, so it must start
     * with a comma, e.g. ,"state":0; values are not escaped.
     */
    private String config(String keyName, String documentId, String extra) {
        return "{\"keyName\":\"" + keyName + "\",\"name\":\"配置" + keyName + "\",\"dataSetName\":\"库" + keyName
                + "\",\"difyBaseUrl\":\"" + difyUrl() + "\",\"apiKey\":\"test-key\",\"documentId\":\"" + documentId
                + "\",\"cron\":\"0 0 * * * ?\"" + extra + "}";
    }

    /**
     * Tasks are found by the document id used as their code; get(0) throws when none exists, so
     * absence is checked through getListByEncode instead.
     */
    private TimeTaskEntity task(String enCode) {
        return timetaskService.getListByEncode(enCode).get(0);
    }

    @Test
    void createStoresDatasetIdAndTaskAndRefusesDuplicateOrBlankKey() throws Exception {
        // Dify's reply supplies the dataset id the config must store.
        answer("{\"id\":\"ds-create\",\"name\":\"库create\"}");
        send("POST", "", config("create", "doc-create", "")).andExpect(jsonPath("$.data").value(MsgCode.SU005.get()));

        RecordedRequest request = nextRequest();
        assertThat(request.getPath()).isEqualTo("/v1/datasets");
        assertThat(request.getHeader("Authorization")).isEqualTo("Bearer test-key");
        // The dataset is created under dataSetName (库create), not under the config name.
        assertThat(JSON.readTree(request.getBody().readUtf8()).get("name").asText()).isEqualTo("库create");
        send("GET", "/create", "").andExpect(jsonPath("$.data.dataSetId").value("ds-create"));
        // The task title is the fixed prefix followed by the dataset name.
        assertThat(task("doc-create").getFullName()).isEqualTo("定时同步到dify知识库：库create");

        send("POST", "", config("create", "doc-create", "")).andExpect(jsonPath("$.code").value(400))
                .andExpect(jsonPath("$.msg").value(MsgCode.EXIST002.get()));
        send("POST", "", config(" ", "doc-blank", "")).andExpect(jsonPath("$.code").value(400));
        // The request count checks that the duplicate and the blank-key posts were refused without
        // any Dify call.
        assertThat(DIFY.getRequestCount()).isEqualTo(1);

        // When Dify refuses, the endpoint answers 400 and keeps neither a config row nor a task.
        refuse();
        send("POST", "", config("refused", "doc-refused", "")).andExpect(jsonPath("$.code").value(400));
        // Takes the refused request so it cannot be read by a later test.
        nextRequest();
        send("GET", "/refused", "").andExpect(jsonPath("$.data").doesNotExist());
        assertThat(timetaskService.getListByEncode("doc-refused")).isEmpty();
    }

    @Test
    void listGetUpdateAndDelete() throws Exception {
        answer("{\"id\":\"ds-crud\"}");
        // The cron field is cut from the body, so the config starts without a schedule.
        send("POST", "", config("crud", "doc-crud", "").replace(",\"cron\":\"0 0 * * * ?\"", "")).andExpect(jsonPath("$.code").value(200));
        nextRequest();

        // The filter picks the crud row, because rows from other tests are listed too.
        send("GET", "/list", "").andExpect(jsonPath("$.data[?(@.keyName == 'crud')].dataSetId").value("ds-crud"));

        send("PUT", "", config("crud", "doc-crud", ",\"dataSetId\":\"ds-crud\",\"description\":\"新描述\",\"state\":1,\"triggerType\":3"))
                .andExpect(jsonPath("$.data").value(MsgCode.SU005.get()));
        send("GET", "/crud", "").andExpect(jsonPath("$.data.description").value("新描述"));
        // state 1 with triggerType 3 is expected to give the task enabledMark 2 and the cron from
        // the update.
        assertThat(task("doc-crud").getEnabledMark()).isEqualTo(2);
        assertThat(task("doc-crud").getExecuteCronExpression()).isEqualTo("0 0 * * * ?");

        send("PUT", "", config("crud", "doc-crud", ",\"state\":0,\"triggerType\":3"));
        // state 0 is expected to set the task's enabledMark to 0.
        assertThat(task("doc-crud").getEnabledMark()).isZero();
        // An update whose keyName matches no row answers FA001.
        send("PUT", "", "{\"keyName\":\"missing\"}").andExpect(jsonPath("$.msg").value(MsgCode.FA001.get()));

        mvc.perform(delete(BASE + "/crud")).andExpect(jsonPath("$.code").value(200));
        send("GET", "/crud", "").andExpect(jsonPath("$.data").doesNotExist());
    }

    @Test
    void initDocumentCreatesDatasetOnceAndKeepsOneRow() throws Exception {
        // Two replies are queued in call order: first the dataset, then the document.
        answer("{\"id\":\"ds-init\"}");
        answer("{\"document\":{\"id\":\"doc-1\"},\"batch\":\"b1\"}");
        send("POST", "/initDocument", config("init", "", "")).andExpect(jsonPath("$.code").value(200));
        assertThat(nextRequest().getPath()).isEqualTo("/v1/datasets");
        // The document goes into the dataset id Dify just returned.
        assertThat(nextRequest().getPath()).isEqualTo("/v1/datasets/ds-init/document/create-by-text");

        // Only one reply is queued because the stored ds-init is reused and no dataset call is
        // expected.
        answer("{\"document\":{\"id\":\"doc-2\"},\"batch\":\"b2\"}");
        send("POST", "/initDocument", config("init", "", "")).andExpect(jsonPath("$.code").value(200));
        assertThat(nextRequest().getPath()).isEqualTo("/v1/datasets/ds-init/document/create-by-text");

        // The second init must update the existing row instead of adding another.
        assertThat(sysConfigService.count(Wrappers.lambdaQuery(SysConfigEntity.class).eq(SysConfigEntity::getKeyName, "init"))).isEqualTo(1);
        // Dataset creation succeeds but the document call gets 401; the whole call answers 400 and
        // stores no row for initRefused.
        answer("{\"id\":\"ds-init-refused\"}");
        refuse();
        send("POST", "/initDocument", config("initRefused", "", "")).andExpect(jsonPath("$.code").value(400));
        nextRequest();
        nextRequest();
        send("GET", "/initRefused", "").andExpect(jsonPath("$.data").doesNotExist());
        // The init row now holds the second document id beside the unchanged dataset id.
        send("GET", "/init", "").andExpect(jsonPath("$.data.documentId").value("doc-2"))
                .andExpect(jsonPath("$.data.dataSetId").value("ds-init"));
    }

    @Test
    void synchronousSendsPostedJsonAsText() throws Exception {
        answer("{\"document\":{\"id\":\"doc-sync\"},\"batch\":\"b\"}");
        send("POST", "/synchronous", "{\"dataSetId\":\"ds-sync\",\"difyBaseUrl\":\"" + difyUrl()
                + "\",\"apiKey\":\"test-key\",\"data\":{\"sku\":\"A1\",\"price\":3}}").andExpect(jsonPath("$.code").value(200));

        RecordedRequest request = nextRequest();
        assertThat(request.getPath()).isEqualTo("/v1/datasets/ds-sync/document/create-by-text");
        // The text field is itself JSON, so it is parsed twice: first the request body, then its
        // text value.
        JsonNode text = JSON.readTree(JSON.readTree(request.getBody().readUtf8()).get("text").asText());
        assertThat(text.get("sku").asText()).isEqualTo("A1");
        assertThat(text.get("price").asInt()).isEqualTo(3);
    }

    @Test
    void appendSegmentsGoesToPostedDocument() throws Exception {
        answer("{\"data\":[],\"doc_form\":\"text_model\"}");
        send("POST", "/appendSegments", "{\"dataSetId\":\"ds-seg\",\"documentId\":\"doc-seg\",\"difyBaseUrl\":\"" + difyUrl()
                + "\",\"apiKey\":\"test-key\",\"data\":[{\"q\":\"a\"},{\"q\":\"b\"}]}").andExpect(jsonPath("$.code").value(200));

        RecordedRequest request = nextRequest();
        // Dataset and document ids come from the posted body, not from a stored config.
        assertThat(request.getPath()).isEqualTo("/v1/datasets/ds-seg/documents/doc-seg/segments");
        JsonNode segments = JSON.readTree(request.getBody().readUtf8()).get("segments");
        assertThat(segments).hasSize(2);
        // The second element {"q":"b"} arrives as the content string of the second segment, in
        // posted order.
        assertThat(JSON.readTree(segments.get(1).get("content").asText()).get("q").asText()).isEqualTo("b");

        answer("{\"data\":[],\"doc_form\":\"text_model\"}");
        // Called on the service directly, a segment's content is sent as given, without JSON
        // wrapping.
        difyDatasetService.appendSegments(new DifyBaseConfig(difyUrl(), "test-key"), "ds-seg", "doc-seg", List.of(new DocumentSegment("c", null)));
        assertThat(JSON.readTree(nextRequest().getBody().readUtf8()).get("segments").get(0).get("content").asText()).isEqualTo("c");

        refuse();
        // A Dify 401 is not turned into a 400 result here: it escapes MockMvc as an exception
        // whose message mentions 401.
        assertThatThrownBy(() -> send("POST", "/appendSegments", "{\"dataSetId\":\"ds-seg\",\"documentId\":\"doc-seg\",\"difyBaseUrl\":\""
                + difyUrl() + "\",\"apiKey\":\"bad\",\"data\":[{\"q\":\"a\"}]}")).hasMessageContaining("401");
        nextRequest();
    }

    @Test
    void uploadFileSendsPostedFileToConfiguredDify(@TempDir Path dir) throws Exception {
        Path file = Files.writeString(dir.resolve("manual.txt"), "manual body");
        answer("{\"document\":{\"id\":\"doc-file\"},\"batch\":\"b\"}");
        // Backslashes become slashes so a Windows temp path stays valid inside the hand-built
        // JSON.
        send("POST", "/uploadFile", "{\"dataSetId\":\"ds-file\",\"data\":{\"name\":\"manual.txt\",\"url\":\""
                + file.toString().replace("\\", "/") + "\"}}").andExpect(jsonPath("$.code").value(200));

        RecordedRequest request = nextRequest();
        assertThat(request.getPath()).isEqualTo("/v1/datasets/ds-file/document/create-by-file");
        assertThat(request.getHeader("Authorization")).isEqualTo("Bearer test-key");
        String body = request.getBody().readString(StandardCharsets.UTF_8);
        // The multipart body must carry the posted name as filename and the file's bytes.
        assertThat(body).contains("filename=\"manual.txt\"").contains("manual body");
    }

    @Test
    void deleteDocumentReachesDocumentPath() throws Exception {
        // A bodyless 204 is what the service is expected to accept on delete.
        DIFY.enqueue(new MockResponse().setResponseCode(204));
        difyDatasetService.deleteDocument(new DifyBaseConfig(difyUrl(), "test-key"), "ds-del", "doc-del");

        RecordedRequest request = nextRequest();
        assertThat(request.getMethod()).isEqualTo("DELETE");
        assertThat(request.getPath()).isEqualTo("/v1/datasets/ds-del/documents/doc-del");
    }

    @Test
    void aiDemoInsertFillsCreatorTime() {
        AiDemoEntity demo = new AiDemoEntity();
        demo.setName("demo");
        aiDemoMapper.insert(demo);

        // The id is read from the entity after insert, so insert must have set it.
        AiDemoEntity stored = aiDemoMapper.selectById(demo.getId());
        assertThat(stored.getCreatorTime()).isNotNull();
        assertThat(stored.getLastModifyTime()).isNotNull();
    }
}
