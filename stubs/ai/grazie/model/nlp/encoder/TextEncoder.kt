// Stand-in for the AI cloud client library: a tokenizer that the completion context strategies count tokens with.
package ai.grazie.model.nlp.encoder

interface TextEncoder : TokenCounter
