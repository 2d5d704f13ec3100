/*
 * Stand-in for a Dify server, for running the program here: it serves only the knowledge-base
 * calls that DifyServiceImpl makes (datasets, documents, segments), keeps them in memory and
 * logs a line for each one it takes.
 */
package com.zenrelix.stubs.dify;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@SpringBootApplication
@RestController
public class DifyStubApplication {

    private static final Logger log = LoggerFactory.getLogger(DifyStubApplication.class);

    /** dataset id -> (document id -> document, with its segments) */
    private final Map<String, Map<String, Map<String, Object>>> datasets = new ConcurrentHashMap<>();

    @Value("${dify.api-key}")
    private String apiKey;

    public static void main(String[] args) {
        SpringApplication.run(DifyStubApplication.class, args);
    }

    @PostMapping("/datasets")
    public ResponseEntity<Object> createDataset(@RequestHeader(value = "Authorization", required = false) String auth,
                                                @RequestBody Map<String, Object> body) {
        if (!authorized(auth)) {
            return error(HttpStatus.UNAUTHORIZED, "unauthorized", "Access token is invalid");
        }
        // A new dataset is made on every call, even when the name is already taken; Dify refuses a
        // duplicate dataset name with a 409 error.
        String id = UUID.randomUUID().toString();
        datasets.put(id, new ConcurrentHashMap<>());
        log.info("dataset {} created, name={}", id, body.get("name"));
        return ResponseEntity.ok(Map.of("id", id, "name", String.valueOf(body.get("name"))));
    }

    @PostMapping("/datasets/{datasetId}/document/create-by-text")
    public ResponseEntity<Object> createByText(@RequestHeader(value = "Authorization", required = false) String auth,
                                               @PathVariable String datasetId, @RequestBody Map<String, Object> body) {
        // A missing name or text becomes the string "null" here, whereas Dify rejects such a
        // request with a 400 error.
        String text = String.valueOf(body.get("text"));
        return createDocument(auth, datasetId, String.valueOf(body.get("name")), text.length());
    }

    @PostMapping("/datasets/{datasetId}/document/create-by-file")
    public ResponseEntity<Object> createByFile(@RequestHeader(value = "Authorization", required = false) String auth,
                                               @PathVariable String datasetId, @RequestPart("data") String data,
                                               @RequestPart("file") MultipartFile file) {
        // The data part, where Dify reads indexing and processing settings, is accepted but
        // ignored here.
        return createDocument(auth, datasetId, file.getOriginalFilename(), file.getSize());
    }

    @PostMapping("/datasets/{datasetId}/documents/{documentId}/segments")
    public ResponseEntity<Object> createSegments(@RequestHeader(value = "Authorization", required = false) String auth,
                                                 @PathVariable String datasetId, @PathVariable String documentId,
                                                 @RequestBody Map<String, List<Map<String, Object>>> body) {
        ResponseEntity<Object> refused = check(auth, datasetId, documentId);
        if (refused != null) {
            return refused;
        }
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> stored = (List<Map<String, Object>>) datasets.get(datasetId).get(documentId).get("segments");
        List<Map<String, Object>> created = new ArrayList<>();
        for (Map<String, Object> segment : body.getOrDefault("segments", List.of())) {
            created.add(Map.of("id", UUID.randomUUID().toString(), "document_id", documentId,
                    "content", String.valueOf(segment.get("content")),
                    "keywords", segment.getOrDefault("keywords", List.of())));
        }
        stored.addAll(created);
        log.info("{} segments appended to document {} of dataset {}, {} in all", created.size(), documentId, datasetId, stored.size());
        return ResponseEntity.ok(Map.of("data", created, "doc_form", "text_model"));
    }

    @DeleteMapping("/datasets/{datasetId}/documents/{documentId}")
    public ResponseEntity<Object> deleteDocument(@RequestHeader(value = "Authorization", required = false) String auth,
                                                 @PathVariable String datasetId, @PathVariable String documentId) {
        ResponseEntity<Object> refused = check(auth, datasetId, documentId);
        if (refused != null) {
            return refused;
        }
        datasets.get(datasetId).remove(documentId);
        log.info("document {} deleted from dataset {}", documentId, datasetId);
        return ResponseEntity.noContent().build();
    }

    private ResponseEntity<Object> createDocument(String auth, String datasetId, String name, long size) {
        ResponseEntity<Object> refused = check(auth, datasetId, null);
        if (refused != null) {
            return refused;
        }
        String id = UUID.randomUUID().toString();
        // The document is stored as completed at once; Dify indexes it in the background and
        // reports progress through the returned batch.
        Map<String, Object> document = new ConcurrentHashMap<>(Map.of("id", id, "name", name,
                "indexing_status", "completed", "segments", new ArrayList<Map<String, Object>>()));
        datasets.get(datasetId).put(id, document);
        log.info("document {} created in dataset {}, name={}, size={}", id, datasetId, name, size);
        Map<String, Object> answer = Map.of("id", id, "name", name, "indexing_status", "completed");
        return ResponseEntity.ok(Map.of("document", answer, "batch", UUID.randomUUID().toString()));
    }

    /** Answers the error that Dify would give, or null when the key and the ids are good. */
    private ResponseEntity<Object> check(String auth, String datasetId, String documentId) {
        if (!authorized(auth)) {
            return error(HttpStatus.UNAUTHORIZED, "unauthorized", "Access token is invalid");
        }
        Map<String, Map<String, Object>> documents = datasets.get(datasetId);
        if (documents == null) {
            return error(HttpStatus.NOT_FOUND, "not_found", "Dataset not found.");
        }
        if (documentId != null && !documents.containsKey(documentId)) {
            return error(HttpStatus.NOT_FOUND, "not_found", "Document not found.");
        }
        return null;
    }

    private boolean authorized(String auth) {
        return ("Bearer " + apiKey).equals(auth);
    }

    private ResponseEntity<Object> error(HttpStatus status, String code, String message) {
        log.info("refused with {}: {}", status.value(), message);
        return ResponseEntity.status(status).body(Map.of("code", code, "message", message, "status", status.value()));
    }
}
