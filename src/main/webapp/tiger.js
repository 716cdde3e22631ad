// Loaded by every session (Application.init); the TIT lookup fields evaluate test() before
// they open their query window.
function test() {
}
